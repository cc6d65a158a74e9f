package kotlin.text;

/**
 * Base of cVOr_2; declares nothing.
 */
public class vAVmF_2 {
}
