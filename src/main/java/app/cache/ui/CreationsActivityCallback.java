package app.cache.ui;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.CreationsActivity;

/**
 * a() and c() close the screen by finishing the activity; the other overrides do nothing.
 */
public class CreationsActivityCallback extends c.c.b.a.a.a_2 {

    public final CreationsActivity activity;

    public CreationsActivityCallback(CreationsActivity activity){
        this.activity=activity;
    }

    @Override
    public void a() {
        activity.finish();
    }

    @Override
    public void d() {

    }

    @Override
    public void c() {
        activity.finish();
    }

    @Override
    public void a(int code) {

    }

    @Override
    public void e() {

    }

    @Override
    public void y() {

    }
}
