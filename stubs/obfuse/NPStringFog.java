// Stand-in for the obfuscator's runtime. The project's strings stay hidden: decode returns its
// argument unchanged and decodes nothing.
package obfuse;

public final class NPStringFog {
    public static String decode(String s) {
        return s;
    }
}
