/*
 * Forwarding factory: the shared PROXY instance passes each createProcedure call to delegate,
 * which starts as a MatrixPenaltyCalc and, being public, can be replaced.
 */
package app.monitor.procedure;

import com.taobao.monitor.procedure.ChatState;

import app.report.MatrixPenaltyCalc;

public final class ProcedureFactoryProxy implements ProcedureFactory {
    public ProcedureFactory delegate = new MatrixPenaltyCalc();

    static {
        PROXY = new ProcedureFactoryProxy();
    }

    @Override
    public final ActivityPage createProcedure(String name, ChatState options) {
        return this.delegate.createProcedure(name, options);
    }


    public static ProcedureFactoryProxy PROXY;
}
