// Stand-in for TextCounter (com.github.premnirmal.textcounter), which this build cannot have.
package com.github.premnirmal.textcounter;

public interface Formatter {

    String format(String prefix, String suffix, float value);
}
