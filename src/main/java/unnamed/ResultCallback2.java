package unnamed;

public abstract interface ResultCallback2 {
    public abstract void onResult(int resultCode, String guid, String mobile, String token);
}
