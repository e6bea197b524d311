/*
 * Carries the home-page request; the only constructor always replaces the default random of 1 with
 * the caller's value.
 */
package nordevio.chaoban.com.code.request;

/**
 * 首页请求数据
 */
public class IndexRequest {
    public String model = "Reg";
    public String action = "myindex";
    /**
     * 用户登录唯一标识符
     */
    public int random = 1;

    public IndexRequest(int random) {
        this.random = random;
    }

}
