package me.obnetix.retrofit.lifecycle;

public final class R
{
    private R()
    {
    }
}
