package androidx.compose.foundation;

public final class R {

    public static final class string {
        public static int tooltip_description = 2131886999;

        public static int tooltip_label = 2131887000;

        private string() {}
    }

    private R() {}
}
