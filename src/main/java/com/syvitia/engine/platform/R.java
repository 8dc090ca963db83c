package com.syvitia.engine.platform;

public final class R {
	public static final class id {
		public static final int editText1;
		static {
			editText1 = 2131558608;
		}
	}
	
	public static final class layout {
		public static final int keyboard;
		static {
			keyboard = 2130968612;
		}
	}
	
	public static final class string {

        /**
         *  Application name 
         */
		public static final int app_name = 2131230792;
	}
	
	public static final class style {
        public static final int AppBaseTheme = 2131361957;

        /**
         * Application theme.
         */
        public static final int AppTheme = 2131361958;
	}
}
