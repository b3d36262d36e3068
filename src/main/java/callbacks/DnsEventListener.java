package callbacks;

import com.belnono.tunnel.service.UDPService;

public class DnsEventListener {
    private final UDPService service;

    public DnsEventListener(UDPService service) {
        this.service = service;
    }

    public void onError(Exception e) {
        service.logMessage(String.valueOf(e));
    }
}
