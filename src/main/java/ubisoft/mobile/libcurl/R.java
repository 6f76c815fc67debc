package ubisoft.mobile.libcurl;

public final class R
{
    private R() {} // This class is never supposed to be instantiated
}
