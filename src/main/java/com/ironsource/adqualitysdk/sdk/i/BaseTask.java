/*
 * A unit of work that TaskScheduler runs through execute.
 */
package com.ironsource.adqualitysdk.sdk.i;

abstract class BaseTask {

    public abstract void execute();
}
