/*
 * Inherits all of SdkProxyActivity's forwarding and fallback behavior unchanged.
 */
package com.norvalia.king.racco;

public class SdkDefaultActivity extends SdkProxyActivity {
}
