package errors;

/** Stand-in for the ad SDK's load error (the stand-in service never fails to load). */
public class LoadAdError {
}
