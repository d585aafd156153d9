package com.mivorio.dev552033.app594333;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;

public class GlideConfiguration implements a {
    @Override
    public void a(f_2 builder) {
        // PREFER_ARGB_8888 keeps 8 bits per channel, at 4 bytes per pixel.
        builder.g = com.bumptech.glide.load.a_2.PREFER_ARGB_8888;
    }
}
