/*
 * Outcomes a module reports for a call, from not handled to handled and stop.
 */
package app.sdk;

public enum  ImplementType {
    //方法未实现
            NO_IMPLEMENT,
    //方法有执行并继续后续执行
            HAS_IMPLEMENT_CONTINE,
    //方法有执行并中断后续执行
            HAS_IMPLEMENT_RETURN,
    //方法有执行
            HAS_IMPLEMENT_NORETURN
}
