package callbacks;

import com.belnono.tunnel.service.UDPService;

public class TunnelEventListener {
    private final UDPService service;

    public TunnelEventListener(UDPService service) {
        this.service = service;
    }

    public void onStopped(Thread forwarder) {
        service.logMessage(forwarder.getName());
    }
}
