// Stand-in for Adjust's attribution data (v4-style API). The inert Adjust stand-in never makes one.
package com.adjust.sdk;

public class AdjustAttribution {
}
