/* Stand-in for the afinal bitmap loader: type only, the app never uses it. */
package net.tsz.afinal;

public class FinalBitmap {
}
