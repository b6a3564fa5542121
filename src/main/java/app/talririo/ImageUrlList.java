/*
 * Holds a fixed list of ten remote JPEG image addresses and hands it out through one getter.
 */
package app.talririo;

public class ImageUrlList {
    private String[] imageUrls = {
            "https://live.staticflickr.com/65535/49560617748_f2760720c4_o.jpg",
            "https://live.staticflickr.com/65535/49560617783_3f6e9498d9_o.jpg",
            "https://live.staticflickr.com/65535/49561114266_3aededa766_o.jpg",
            "https://live.staticflickr.com/65535/49560617713_d63ae3e4fb_o.jpg",
            "https://live.staticflickr.com/65535/49561114181_57f0d88081_o.jpg",
            "https://live.staticflickr.com/65535/49561114206_f5feb365ce_o.jpg",
            "https://live.staticflickr.com/65535/49560617758_a9ece742f4_o.jpg",
            "https://live.staticflickr.com/65535/49561352607_ff310aeb02_o.jpg",
            "https://live.staticflickr.com/65535/49561352622_2d2185f8bf_o.jpg",
            "https://live.staticflickr.com/65535/49561352642_35ab4b9de1_o.jpg"
    };

    /**
     * Returns the field's array itself, not a copy, so an element a caller replaces changes what
     * every later call sees.
     */
    public String[] getImageUrls() {
        return imageUrls;
    }
}
