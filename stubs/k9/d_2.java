package k9;

/**
 * Stand-in for HMS Core's OnFailureListener under the short name the code uses (the Huawei SDK is not served here).
 */
public interface d_2 extends com.huawei.hmf.tasks.OnFailureListener {
}
