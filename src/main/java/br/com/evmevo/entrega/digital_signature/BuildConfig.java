package br.com.evmevo.entrega.digital_signature;

public final class BuildConfig {

    public static final String BUILD_TYPE = "release";

    public static final String LIBRARY_PACKAGE_NAME = "br.com.evmevo.entrega.digital_signature";

    public static final boolean DEBUG = false;

    public static final String APP_NAME = "Entrega Fácil";

    public static final String APP_PACKAGE_NAME = "br.com.evmevo.entrega";

    public static final String ASSINAE_BROADCAST_ACTION =
            "br.com.evmevo.entrega.assinae_result_broadcast";

}
