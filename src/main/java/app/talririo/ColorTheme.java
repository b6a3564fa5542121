/*
 * Fixed set of named two-color themes, each pairing a display title with a start and an end color
 * written as 0xRRGGBB integers. Callers read the values only through the three getters; the enum
 * holds no other state or behavior.
 */
package app.talririo;

public enum ColorTheme {


    /**
     * Every color has at most six hex digits, so its alpha byte is 0. A caller that uses these
     * values as Android ARGB colors must add alpha, for example startColor | 0xFF000000, or the
     * color is fully transparent.
     */
    OUT_OF_TUNE("Out Of Tune", 0x5D6169, 0xCFC8B4),
    PROGRESS("Progress", 0x814C33, 0xF122AF),
    BIRTHDAY_CANDY("Birthday Candy", 0xFD3C3F,0xE5E3ED),
    OPPOSITE_COLOR("Opposite Color", 0x155487,0xF6CB1D),
    ROMANTIC_CONCEPT("Romantic Concept", 0xFB0380,0x01D5EE),
    LONG_TIME("Long Time", 0xB81C1C,0x7EC1FF),
    OOMPAH("Oompah", 0xFF8800,0x14FFE0),
    ENERGETIC("Energetic", 0xFD9E19,0xE9DCFD),
    PURE_CHOCOLATE("Pure Chocolate", 0x2C1B04,0xFFFFFF),
    BUTTER_PRINCESS("Butter Princess", 0x949600,0xC2B9EE),
    PLANET_INDUSTRY("Planet Industry", 0x6B07C7,0xD3D0D6),
    BOOM("Boom", 0x3C2222,0xFF0000),
    DISCO_BOOGIE("Disco Boogie", 0x8602B4,0x0EFAF6),
    BLACK_IMPRESSION("Black Impression", 0x351A05,0xB8732A),
    LITTLE_RETRO("Little Retro", 0x885805,0xFFA303),
    OREO_COOKIE("Oreo Cookie", 0x290A0A,0xF4F5F0),
    /**
     * Titles are free text and need not match the constant name: EIGHTEEN_TH shows as "18th". Code
     * that looks a theme up by a stored title must compare getTitle(), since valueOf accepts only
     * the constant name.
     */
    EIGHTEEN_TH("18th", 0x3B0000,0xFFF8A2),
    SPRING_OUTFIT("Spring Outfit", 0xFC1417,0xB5DAC8),
    NANO("Nano", 0x462B2B,0x6AB87A),
    TECHNO_LIFE("Techno Life", 0xA75863,0xA0F320),
    DEPRESSIVE("Depressive", 0x984C90,0x27A6FC),
    PINKY("Pinky", 0x42E14,0xFF0D63),
    DEAD_LIZARD("Dead Lizard", 0xC77B02,0xDFEFD5),
    INCOGNITO("Incognito", 0xA30252,0xFEBA36),
    EKKO("Ekko", 0xF83407,0x26F4B1),
    BEE("Bee", 0x24020E,0xFBD519),
    PRE_SPRING("Pre Spring", 0xE5035A,0xD6E569),
    PURPLE_GREEN("Purple & Green", 0x580690,0x86F8D2),
    SEVENTYS_LOVE("70's Love", 0x0B646F,0xE7CF1A),
    RED_MEETSBLUE("Red Meets Blue", 0x2E3070,0xDB1212),
    /**
     * Colors are not unique: ZIVA and LEXIE share a start color, and so do OGDEN and MAGIC. A
     * color therefore cannot identify its theme.
     */
    ZIVA("Ziva", 0x363442,0xE09142),
    GREENER("Greener", 0x331B0A,0x2BD900),
    BLUEBOT("Blue Bot", 0x423C34,0x580DA8),
    LATIN_SIXYFIVE("Latin 65", 0x5A7F0D,0xFCB300),
    GRAPE_FRUIT("Grape Fruit", 0xE84D71,0xE5FF1C),
    SUNSET_LOVE("Sunset Love", 0x474132,0xEA795B),
    INDIAN_WEDDING("Indian Wedding", 0x452970,0xFB8F1D),
    PASSING_FANCY("Passing Fancy", 0xFF201E,0xF1B8F6),
    LEXIE("Lexie", 0x363442,0xC4B8FE),
    SWITCH_ON("Switch On", 0x30094E,0xEBF305),
    ZANE("Zane", 0x27323F,0x7EB6F6),
    PURPLE_LIME("Purple & Lime", 0x6A2684,0x97E61A),
    DOMINATRIX("Dominatrix", 0x08070A,0x8CCAA7),
    KNIGHT("Knight", 0x2A2734,0x9B87FD),
    FREAK("Freak", 0xFF001E,0xBFFF00),
    OGDEN("Ogden", 0x00000,0xEBF4FF),
    MORAL("Moral", 0x0C0F04,0xE7E79D),
    BUG_ALIKE("Bug Alike", 0xD82327,0x94C93D),
    OCTOPOD("Octopod", 0x1493A5,0xF1EADC),
    RECESSION("Recession", 0xE64545,0xEBDFB7),
    PRETTY_UGLY("Pretty Ugly", 0x1D16DD,0xFEC3F9),
    NEVER_MORE("Never More", 0x52763B,0xF3ECDE),
    THIK_N_THIN("Thik n Thin", 0x6741A3,0xE6C19A),
    GREENY_BLUE("Greeny Blue", 0x590687,0x08FB73),
    BERRY_AND_GREEN("Berry And Green", 0x63074E,0xBFC421),
    ALLEN("Allen", 0xC22F47,0x41FD18),
    SUCKER_DJ("Sucker Dj", 0x444C66,0x8CFF04),
    B_SIDE("B Side", 0x940B8A,0xA2F5CB),
    RAVENOUS("Ravenous", 0x17030C,0xCBB7B3),
    BUTTER_BLAME("Butter Blame", 0xC957C6,0xFFF7AE),
    LIGHTX("Light X", 0x3D1C24,0x00FFDD),
    SALMON_BLUE("Salmon Blue", 0x17387C,0xF66666),
    FEBRUARY("February", 0x1B00BD,0xC3FA34),
    HOT_TRICKS("Hot Tricks", 0x651B5F,0xAFE054),
    PURPLE_AND_ORANGE("Purple and Orange", 0x55257E,0xF7984C),
    SIMPLE_MATTERS("Simple Matters", 0x200203,0xF5CFD0),
    FANCY_LATTE("Fancy Latte", 0x1A0509,0xDDBB7F),
    EVNY("Evny", 0x49400B,0x6CB15B),
    BLUE_AND_GREEN("Blue and Green", 0x24206A,0x73D970),
    SOMBER_CHOCOLATE("Somber Chocolate", 0x451910,0xA9A6A1),
    ORANGE_YELLOW("Orange Yellow", 0xFF4632,0xFFF43F),
    SPICY("Spicy", 0x3D3442,0xFF167B),
    MARS_ATTACK("Mars Attack", 0xA06051,0x86FF08),
    PIXO("Pixo", 0x4F6F4F,0x03F2AE),
    SWEET_PIE("Sweet Pie", 0xFF6138,0xBEEB9F),
    PANIC("Panic", 0x315E44,0xFF4D8B),
    TREE_HUGGING("Tree Hugging", 0x055E12,0xDFACE1),
    BEACH_GIRLS("Beach Girls", 0xEF277D,0xBCE8D8),
    PURPLEX("PurpleX", 0x6C309A,0xE0DFF7),
    MAGIC("Magic", 0x00000,0xFFF5),
    GREEN_MOTION("Green Motion", 0x2C4A4A,0xBCE6D1),
    ENTERTAINER("Entertainer", 0x274A3E,0xB4115F),
    SIMPLE_CHEESE("Simple Cheese", 0x9A990A,0xCEE350),
    VANILLA_CHERRY("Vanilla Cherry", 0xD7183B,0xE5F9AB),
    SPINACH("Spinach", 0x53470D,0xC9D990),
    HIGHWAY("Highway", 0x576268,0xE0DB30),
    ETERNAL("Eternal", 0x085683,0xA0ECFF),
    DYNAMO("Dynamo", 0xE82E69,0xCEFFBD),
    JEANS("Jeans", 0x476A8D,0xD194A5),
    SALOON("Saloon", 0x644206,0xF7E142),
    TANGERINE("Tangerine", 0xE94D3F,0xE3D5B8),
    MUSTARD_WAVE("Mustard Wave", 0xF59E1C,0xFFFFFF),
    TABBY_PLAGGY("Tabby Plaggy", 0x012745,0xDBD0C7),
    /**
     * TAN reuses TANGERINE's end color. PURE_CHOCOLATE and MUSTARD_WAVE both end on 0xFFFFFF, and
     * ORANGE_YELLOW and BLUE_YELLOW both end on 0xFFF43F.
     */
    TAN("Tan", 0xA18F83,0xE3D5B8),
    PERFECT_DAY("Perfect Day", 0x0B9B97,0xD9CBA0),
    DANGER_MOUSE("Danger Mouse", 0x4D5E5F,0xF84934),
    DAY_TIME("Day Time", 0xC98630,0xFAFF5C),
    FALL_LINE("Fall Line", 0x592705,0xE7CC08),
    BLUE_YELLOW("Blue Yellow", 0x4D1DC7,0xFFF43F),
    SOUP("Soup", 0xA19622,0xE0DFBF),
    UNLESS_MORE("Unless More", 0x020702,0xE7EEDD),
    RETRAIN("Retrain", 0x2E231C,0xEB0D32),
    CORPORATE_FUNKY("Corporate Funky", 0x047088,0xD4EF24),
    PERSPECTIVE_BABY("Perspective Baby", 0x086E8D,0xE0C4D8),
    SPONGE("Sponge", 0x183B19,0xE7FF35),
    ONE_WAY_CAM("One Way Cam", 0x277053,0xF78407),
    PURPLE_SPACE("Purple Space", 0xD20CF8,0xC4FFFD),
    BEE_RIVER("Bee River", 0xDB9635,0xF1ECC8),
    FORECAST("Forecast", 0x675E5B,0x6FA286),
    FRIDAY("Friday", 0x4F4F54,0xCDE4AC),
    MADDLE("Maddle", 0x852566,0x0ABFAD),
    CALL_HER("Call Her", 0xC75C2C,0x95CD52),
    FIRE_DUDE("Fire Dude", 0xFC4A28,0xC9F855),
    MOODY("Moody", 0x217CC7,0xE2C2F5),
    ORANGE_PUPPET("Orange Puppet", 0xE66C1C,0x190A21),
    HOTEL_ROOM("Hotel Room", 0xAA622D,0xCDD7DA),
    DROPS("Drops", 0x294A2D,0xFFF918),
    FOXTROT("Foxtrot", 0x2B2737,0xB2BAC6),
    ICECREAM_PARLOR("Icecream Parlor", 0xCB47DA,0xBAFCC9),
    SOFTNESS("Softness", 0xCBADAF,0xEAECDE),
    GREEN_SPACE("Green Space", 0x7F8B00,0x2DE1EF),
    SOLID_LOVE("Solid Love", 0x555959,0xC70071),
    DONT_STOP("Dont Stop", 0xFF1761,0xCFFF0E),
    SUPERHERO_OUTFIT("Superhero Outfit", 0xF3290F,0xC4CC14),
    UNIFORM("Uniform", 0x383F70,0xE8CF76),
    YELLOW_ONE("Yellow One", 0x39334B,0xF7F03F),
    CERAMICS("Cermamics", 0xA78179,0xE2C67E),
    SPACE_NOBILITY("Space Nobility", 0x472F77,0x7F775C),
    H2O("H20", 0x2C7060,0x05A9C5),
    SPRING_FLOWER("Spring Flower", 0xD96100,0xF7B034),
    FLORIAN("Florian", 0xB714CD,0x4EE3D2),
    PLASTIC_MELLON("Plastic Mellon", 0xFD355E,0x48EC73),
    /**
     * Declaration order sets the order of values() and each ordinal(). Inserting or moving a
     * constant shifts any list position or saved ordinal taken from them, while appending at the
     * end keeps existing indexes.
     */
    BABY_BOOMER("Baby Boomer", 0x0263C0,0xFDA5C5);



    /**
     * Set once by the constructor and read afterwards only through the getters.
     */
    private int startColor;
    private int endColor;
    private String title;


    /**
     * Arguments come as title, start, end, which is not the order the fields are declared in, so a
     * new constant must list its title first.
     */
    ColorTheme(String title, int startColor, int endColor) {
        this.title = title;
        this.startColor = startColor;
        this.endColor = endColor;
    }

    /**
     * Returns the stored 24-bit value with no alpha added.
     */
    public final int getStartColor() {
        return startColor;
    }

    public final String getTitle(){
        return title;
    }

    /**
     * Same format as getStartColor, with no alpha byte.
     */
    public final int getEndColor() {
        return endColor;
    }
}
