package net.ellazo;

import java.util.Map;

import k.g0;

import o.z.f_2;
import o.z.u;

/**
 * 接口地址
 *
 */
public interface ApiService {
    /**
     * Fixed address, the same host that BasePresenter passes to its base class.
     */
    @f_2("http://192.168.1.254/")
    d.a.a.b.f_2<g0> fetchData(@u Map<String, Object> params);
}
