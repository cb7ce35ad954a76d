package widgets;

// Colour schemes for the board. Long-press the board to cycle through them.
public enum ChessTheme {
    /**
     * Colours are ARGB with full alpha. The label is announced when the theme changes, and a new
     * constant joins the long-press cycle automatically.
     */
    CLASSIC (0xFFF0D9B5, 0xFFB58863, "\u06a9\u0644\u0627\u0633\u06cc\u06a9"),
    FOREST  (0xFFE8E4CE, 0xFF6C8B5A, "\u062c\u0646\u06af\u0644"),
    MIDNIGHT(0xFFAEBACB, 0xFF4B5C73, "\u0634\u0628");

    public final int lightColor;
    public final int darkColor;
    public final String label;

    ChessTheme(int lightColor, int darkColor, String persianName) {
        this.lightColor = lightColor;
        this.darkColor = darkColor;
        this.label = persianName;
    }
}
