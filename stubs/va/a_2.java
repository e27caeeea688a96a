package va;

import java.util.LinkedHashMap;

/**
 * Stand-in for the Huawei location SDK's (HMS location lite; not served here) builder of an analytics report, under the short
 * name the code uses: a holds the report's fields by name.
 */
public class a_2 {
    public final LinkedHashMap<String, String> a = new LinkedHashMap<>();
}
