// Stand-in for Minecraft's BlockableEventLoop: the server thread's task queue; here tasks run at once.
package net.minecraft.util.thread;

import java.util.concurrent.Executor;

public class BlockableEventLoop<R extends Runnable> implements Executor {
    private final String name;

    public BlockableEventLoop(final String name) {
        this.name = name;
    }

    @Override
    public void execute(final Runnable task) {
        task.run();
    }

    @Override
    public String toString() {
        return this.name;
    }
}
