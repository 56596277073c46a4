package com.tapdaq.sdk;

/// Layouts of native adverts
public enum CreativeType
{
    SQUARE_SMALL,
    SQUARE_MEDIUM,
    SQUARE_LARGE
}
