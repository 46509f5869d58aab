/*
 * Component factory that stores a type code and a target object; create uses the code to choose
 * how to build the component from the object and container.
 */
package runnables;

 public final class SwitchComponentFactory implements com.aliyun.emas.apm.components.ComponentFactory
 {
       /**
        * Only 0 is distinguished; every other value takes the registrar branch.
        */
       public final int type;
       public final Object o;

     public SwitchComponentFactory(Object o,int type) {
               this.type = type;
               this.o = o;
             }

    @Override
          public final Object create(com.aliyun.emas.apm.components.ComponentContainer container) {
              int type = this.type;
              Object o = this.o;
              // type 0 builds through Component, any other type delegates to the crash registrar
              switch (type){
                 case 0:
                      return com.aliyun.emas.apm.components.Component.b(o,container);
                       default:
                       // The cast throws ClassCastException if a non-zero type is paired with an
                       // object of another class.
                       return com.aliyun.emas.apm.crash.CrashAnalysisRegistrar.IL1Iii((com.aliyun.emas.apm.crash.CrashAnalysisRegistrar)o,container);
             }
             }
   }
