/*
 * Response envelope with a return code, a message and a result type, alongside a UserData payload
 * and a status.
 */
package nordevio.chaoban.com.code.bean;

import com.lanbetec.bean.UserData;

public class RentResponse {
    public int	returncode;   //状态码
    public String returnmsg; //	响应code描述，正常情况下为ok，也可能是错误信息
    public int returntype;// 	请求结果类型，如是函数，会根据函数本身返回参数
    public UserData data;
    public int status;
}
