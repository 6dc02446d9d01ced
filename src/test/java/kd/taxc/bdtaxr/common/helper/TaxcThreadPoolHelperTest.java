/*
 * Checks that a task submitted through TaxcThreadPoolHelper to the BDTAXR_DISPATCH pool runs on a
 * thread named taxc-threadpool, waiting at most five seconds for its result.
 */
package kd.taxc.bdtaxr.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;

class TaxcThreadPoolHelperTest {

    @Test
    void submittedTaskRunsInThePool() throws Exception {
        Object result = TaxcThreadPoolHelper.submit(() -> Thread.currentThread().getName(),
                TaxcThreadPoolHelper.BDTAXR_DISPATCH, RequestContext.get(), null).get(5, TimeUnit.SECONDS);
        assertEquals("taxc-threadpool", result);
    }
}
