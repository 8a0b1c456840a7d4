// Stands in for a utilcode class under another build's renamed name h.c.a.a.i_2 (identification unsure: taken as
// ProcessUtils); hands on to com.blankj.utilcode.util.ProcessUtils.
package h.c.a.a;

import com.blankj.utilcode.util.ProcessUtils;

public final class i_2 {
    /** getCurrentProcessName */
    public static String a() {
        return ProcessUtils.getCurrentProcessName();
    }
}
