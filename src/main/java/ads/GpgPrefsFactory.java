package ads;

import android.content.Context;

import xe.a_2;

/**
 * Each get() builds a new GpgPrefs from the Context supplied by provider; nothing is cached.
 */
@SuppressWarnings("unused")
public final class GpgPrefsFactory implements a_2<GpgPrefs>
{
    private final a_2<Context> provider;

    public GpgPrefsFactory(a_2<Context> provider)
    {
        this.provider = provider;
    }

    public static GpgPrefsFactory create(a_2<Context> provider)
    {
        return new GpgPrefsFactory(provider);
    }

    @Override
    public GpgPrefs get()
    {
        return new GpgPrefs(provider.get());
    }
}
