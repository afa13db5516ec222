// Compile-time stand-in (the support AARs are not pulled in beside androidx): Glide 3's with(...) overloads name
// this type, so javac needs it to compile callers of Glide.with. The app never makes one.
package android.support.v4.app;

public class Fragment {
}
