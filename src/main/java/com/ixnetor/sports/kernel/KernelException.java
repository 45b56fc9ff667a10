/*
 * A checked exception that pairs a server error code with its message, as thrown by
 * DataParse.checkException.
 */
package com.ixnetor.sports.kernel;

public class KernelException extends Exception {
	private static final long serialVersionUID = -1746394987507445017L;
	private int mErrId = 0;

    public KernelException(int nErrId, String szExp) {
        super(szExp);
        mErrId = nErrId;
    }

    public int getErrCode() {
        return mErrId;
    }

}
