package priv.liten.v3_hbg_config;

public final class R {

    private R() {
        super();
    }

}
