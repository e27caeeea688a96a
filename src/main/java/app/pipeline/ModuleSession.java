/*
 * Session that keeps named sinks connected to a video source and fans frames out to them. connect
 * accepts a module only if it is a Sink with an unused name and a compatible format; it then
 * registers the module and posts a connect notice on the worker handler. bind removes a connected
 * module and posts a name notice. While state is 2 and at least one sink is connected, forward
 * hands each frame to every sink; otherwise the frame goes back to the host.
 */
package app.pipeline;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import f.vision.Controller;
import f.vision.FrameResult;
import f.vision.Lifecycle;
import f.vision.Resource;
import f.vision.Service2;
import f.vision.Source;
import f.vision.VideoFormat;
import app.helpers.AppLogUtil;
import operation.CameraOperation;

public abstract class ModuleSession implements Service2
{
    public static final String TAG = ModuleSession.class.getSimpleName();
    public int state; // 1 after stop or disconnect, 2 after start
    public String name;
    /**
     * Connected sinks keyed by module name. A second module with a name already present is refused
     * by connect.
     */
    public final Map<String, Sink> modules;
    public Resource host;
    public VideoFormat info;
    /**
     * Taken from the host, which must be an AnalyzerManager or the constructor throws
     * ClassCastException. Every connect and bind notice is posted on this handler.
     */
    public Handler handler;

    public ModuleSession(final String name, final Resource host, final VideoFormat info)
    {
        this.name = name;
        this.info = info;
        this.host = host;
        this.handler = ((AnalyzerManager) host).getWorkerHandler();
        modules = new HashMap<>();
    }

    /**
     * Detaches despite its name: a connected module is removed and state is set to 1, as after
     * stop. An unknown name is only logged, and the call returns ERROR.
     */
    @Override
    public CameraOperation bind(final Source module)
    {
        if (!modules.containsKey(module.getName()))
        {
            AppLogUtil.logErrorTagged(TAG, AppLogUtil.newStringBuilder("The module with name: ").append(module.getName()).append(" has not been connected").toString());
            return CameraOperation.ERROR;
        }
        else
        {
            state = 1;
            final Sink listener = modules.remove(module.getName());
            this.handler.post(new DispatchRunnable(this, listener, 0));
            return CameraOperation.OK;
        }
    }

    @Override
    public VideoFormat getFormat()
    {
        return this.info;
    }

    @Override
    public CameraOperation attachController(final Controller output)
    {
        return connect(output);
    }

    @Override
    public CameraOperation attachLifecycle(final Lifecycle channel)
    {
        return connect(channel);
    }

    @Override
    public void close()
    {
    }

    public final CameraOperation connect(final Source module)
    {
        if (this.modules.containsKey(module.getName()))
        {
            AppLogUtil.logErrorTagged(TAG, AppLogUtil.newStringBuilder("The module with name: ").append(module.getName()).append(" is already connected").toString());
            return CameraOperation.ERROR;
        }
        else if (!(module instanceof Sink))
        {
            return CameraOperation.ERROR;
        }
        else
        {
            final VideoFormat moduleFormat = module.getFormat();
            boolean formatMatches;
            final VideoFormat format = this.info;
            // Color formats 3, 4 and 5 are matched against a fixed table that ignores frequency;
            // for example, a session in format 4 accepts modules in 4 or 5. Any other format needs
            // an equal color format and frequency.
            if (format.colorFormat == 4)
            {
                formatMatches = moduleFormat.colorFormat == 4 || moduleFormat.colorFormat == 5;
            }
            else if (format.colorFormat == 3)
            {
                formatMatches = moduleFormat.colorFormat == 5 || moduleFormat.colorFormat == 3;
            }
            else if (format.colorFormat == 5)
            {
                formatMatches = moduleFormat.colorFormat == 4 || moduleFormat.colorFormat == 3 || moduleFormat.colorFormat == 5;
            }
            else
            {
                formatMatches = format.colorFormat == moduleFormat.colorFormat && format.frequency == moduleFormat.frequency;
            }

            if (!formatMatches)
            {
                AppLogUtil.logErrorTagged(TAG, AppLogUtil.newStringBuilder("The module ").append(module.getName()).append(" being connected is not in good format").toString());
                return CameraOperation.ERROR;
            }
            else
            {
                this.modules.put(module.getName(), (Sink) module);
                this.handler.post(new LoadRunnable(this, (Sink) module, 0));
                return CameraOperation.OK;
            }
        }
    }

    @Override
    public String getName()
    {
        return this.name;
    }

    public void start(final String source)
    {
        AppLogUtil.logDebugTagged(TAG, name + " session started invoked by: " + source);
        state = 2;
    }

    public void stop(final String source, final boolean clearListeners)
    {
        AppLogUtil.logDebugTagged(TAG, AppLogUtil.newStringBuilder("Session of ").append(name).append(" stopped invoked by: ").append(source).toString());
        state = 1;
    }

    public void forward(final FrameResult frame)
    {
        // Each frame is either passed to the sinks or submitted back to the host, so none is
        // dropped in this method.
        if ((state == 2) && !modules.isEmpty())
        {
            for (Sink module : modules.values())
            {
                module.onFrame(frame);
            }
        }
        else
        {
            ((AnalyzerManager) host).submit(frame);
        }

    }
}
