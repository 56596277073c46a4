package com.tapdaq.sdk.model;

public class TMAdSize
{
    public final String name;
    public final int width;
    public final int height;

    /// Width and height in dp; a width below 0 fills the parent's width
    public TMAdSize(String name, int width, int height)
    {
        this.name = name;
        this.width = width;
        this.height = height;
    }
}
