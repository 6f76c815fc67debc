package ubisoft.mobile.libcurl;

public final class UnusedStub
{
    private UnusedStub() {} // This class is never supposed to be instantiated
}
