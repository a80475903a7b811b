package com.d.a;

/**
 * Stand-in for an obfuscated HTTP client class of an outside library that is not served.
 * PreferenceStore only constructs it; nothing calls it.
 */
public class b_2 {
}
