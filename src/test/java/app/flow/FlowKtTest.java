/*
 * Tests FlowKt from Java by passing lambdas that implement its suspend interfaces. Each lambda
 * takes a continuation and returns Unit at once without suspending, and runBlocking drives
 * collection to the end on the test thread. The consumer appends every value it receives to
 * received, which JUnit creates afresh for each test, so each assertion sees only that test's
 * values.
 */
package app.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ChannelKt;
import kotlinx.coroutines.channels.ChannelsKt;
import kotlinx.coroutines.channels.ProducerScope;

import org.junit.Test;

public class FlowKtTest {
    private final List<Object> received = new ArrayList<>();
    /**
     * Never suspends: it records the value and returns Unit.INSTANCE right away.
     */
    private final SuspendConsumer consumer = (value, continuation) -> {
        received.add(value);
        return Unit.INSTANCE;
    };

    /**
     * The block receives a ProducerScope. trySendBlocking sends each value in order and blocks the
     * thread instead of suspending, which is what a Java lambda can do.
     */
    private static SuspendAction flowOf(Object... values) {
        return FlowKt.create((scope, continuation) -> {
            for (Object value : values) {
                ChannelsKt.trySendBlocking((ProducerScope) scope, value);
            }
            return Unit.INSTANCE;
        });
    }

    private void collect(SuspendAction action) throws InterruptedException {
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> action.collect(consumer, continuation));
    }

    @Test
    public void createdFlowDeliversWhatItsBlockSends() throws InterruptedException {
        collect(flowOf(1, 2, 3));
        assertEquals(Arrays.asList(1, 2, 3), received);
    }

    @Test
    public void interceptDropsConsecutiveDuplicatesAndReusesItsWrapper() throws InterruptedException {
        // Only consecutive repeats are dropped: 1,1,2,2,1 becomes 1,2,1, and the final 1 stays
        // because it follows a 2.
        SuspendAction distinct = FlowKt.intercept(flowOf(1, 1, 2, 2, 1));
        collect(distinct);
        assertEquals(Arrays.asList(1, 2, 1), received);
        // Intercepting a flow that is already intercepted returns that same object instead of
        // wrapping it again.
        assertSame(distinct, FlowKt.intercept(distinct));
    }

    @Test
    public void collectDrainsTheChannel() throws InterruptedException {
        // UNLIMITED lets both sends succeed before any receiver exists. close then lets collect
        // stop after draining "a" and "b"; without it, the iteration would wait for more.
        Channel channel = ChannelKt.Channel(Channel.UNLIMITED, BufferOverflow.SUSPEND, null);
        ChannelsKt.trySendBlocking(channel, "a");
        ChannelsKt.trySendBlocking(channel, "b");
        channel.close(null);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> FlowKt.collect(consumer, channel, continuation));
        assertEquals(Arrays.asList("a", "b"), received);
    }
}
