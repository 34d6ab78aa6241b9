// Stand-in for TextCounter (com.github.premnirmal.textcounter), which this build cannot have:
// the value with grouping and at most two decimals.
package com.github.premnirmal.textcounter.formatters;

import com.github.premnirmal.textcounter.Formatter;

import java.text.DecimalFormat;

public class DecimalFormatter implements Formatter {

    private final DecimalFormat format = new DecimalFormat("#,##0.##");

    @Override
    public String format(String prefix, String suffix, float value) {
        return prefix + format.format(value) + suffix;
    }
}
