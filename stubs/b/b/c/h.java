// Stand-in for the support library's compat activity, which the registries here don't serve.
// Like the original, it builds on the fragment activity.
package b.b.c;

import b.i.a.e;

public class h extends e
{
}
