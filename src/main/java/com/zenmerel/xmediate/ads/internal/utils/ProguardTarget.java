package com.zenmerel.xmediate.ads.internal.utils;

// Marker annotation
public @interface ProguardTarget {}
