package unnamed;

public abstract interface MobileLoginResultCallback extends MobileLoginCallback {
    public abstract void onResult(int resultCode, String guid, String mobile, String token);
}
