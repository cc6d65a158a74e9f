/*
 * Declares an empty final subclass of vAVmF_2 that adds no members.
 */
package kotlin.text;

public final class cVOr_2 extends vAVmF_2 {
}
