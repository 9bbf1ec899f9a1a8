package app.net.adapter;

import k.d0;
import k.f0;
import k.y;

public class ConnectionCloseInterceptor implements y {


    @Override
    public f0 a(a_2 chain) {
        // Every request is sent on with the header pair Connection: close applied.
        d0 request = chain.S().h().a("Connection","close").b();
       return    chain.a(request);
    }
}
