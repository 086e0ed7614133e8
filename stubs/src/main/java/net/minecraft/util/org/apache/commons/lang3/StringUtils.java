// Stand-in for the Minecraft server's own copy of commons-lang: hands on to the served commons-lang3.
package net.minecraft.util.org.apache.commons.lang3;

public final class StringUtils {
    private StringUtils() {
    }

    public static String replaceEach(String text, String[] searchList, String[] replacementList) {
        return org.apache.commons.lang3.StringUtils.replaceEach(text, searchList, replacementList);
    }
}
