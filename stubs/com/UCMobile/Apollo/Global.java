// Stand-in for the maker's native player (com.UCMobile.Apollo): where its libraries are looked for.
package com.UCMobile.Apollo;

public final class Global {
    public static String gApolloSoPath;
}
