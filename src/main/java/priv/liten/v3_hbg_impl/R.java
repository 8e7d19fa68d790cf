package priv.liten.v3_hbg_impl;

public final class R {
    private R() {
    }
}
