package unnamed;

public abstract interface ResultCallback2 extends MobileLoginCallback {
    public abstract void onResult(int resultCode, String guid, String mobile, String token);
}
