/*
 * Collects a volunteer certification form: personal details, certificate ids, and a list of proof
 * image paths that also holds a "+" entry used as the add-image slot. addImgUrl puts a new path
 * before a re-added "+", and proveImgUrls must be set before addImgUrl, addIcon or removeIcon is
 * called. Before upload, getLocalPath gathers the head image and proof images that are not yet
 * http URLs, and replaceLocalPath later swaps them for uploaded URLs in that same order.
 * isHttpParamsOk checks the fields in a fixed order and shows a toast for the first one that is
 * empty.
 */
package com.ixrotor.yaoba.bean;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixrotor.yaoba.tool.SharedPresUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *志愿者认证修改所用对象
 */
public class CertificationParam {
    //用户名字
    private String name;
    //用户头像
    private String headUrl;
    //性别
    private String gender;
    //年龄
    private String age;
    //故乡
    private String homeLand;
    //现居地
    private String livePlace;
    //地址
    private String homeAddres;
    //联系电话
    private String contactPhone;
    //所在组织
    private String org;
    //情况介绍
    private String introduction;
    //认证类型
    private String certType;
    //认证编号  当认证第一次发生时，该值不存在,故为""
    private String userCertId = "";
    //用户id
    private String userId = SharedPresUtil.getInstance().getUserId();
    //认证id
    private String certId;
    //认证结果
    private String certResult;
    //证明图片url
    private List<String> proveImgUrls;
    //认证logo图片Url
    private String certImgUrl;
    private String certName;

    public void setCertId(String certId) {
        this.certId = certId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHomeLand() {
        return homeLand;
    }

    public void setHomeLand(String homeLand) {
        this.homeLand = homeLand;
    }

    public String getLivePlace() {
        return livePlace;
    }

    public void setLivePlace(String livePlace) {
        this.livePlace = livePlace;
    }

    public String getHomeAddres() {
        return homeAddres;
    }

    public void setHomeAddres(String homeAddres) {
        this.homeAddres = homeAddres;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public List<String> getProveImgUrls() {
        return proveImgUrls;
    }

    public void setProveImgUrls(List<String> proveImgUrls) {
        this.proveImgUrls = proveImgUrls;
    }

    /**
     * List.remove(Object) drops only the first "+", then the path is appended and "+" appended
     * again, so [a, +] becomes [a, b, +].
     */
    public void addImgUrl(String imgUrl){
        proveImgUrls.remove("+"); //移除掉+  然后添加url， 再把+添加上
        proveImgUrls.add(imgUrl);
        proveImgUrls.add("+");
    }

    /**
     * Appends "+" with no check, so calling it twice leaves two placeholders, and removeIcon drops
     * only one of them.
     */
    public void addIcon(){
        proveImgUrls.add("+");
    }

    /**
     * Removes the first "+" if present; the list is unchanged when there is none.
     */
    public void removeIcon(){
        proveImgUrls.remove("+");
    }
    /**
     * Returns the head image first if it does not start with "http", then each proof entry that is
     * neither "+" nor an http URL, in list order. For example, a local head a.jpg and proofs [http
     * URL, local b.jpg, +] give [a.jpg, b.jpg]. headUrl and proveImgUrls must be non-null.
     */
    public List<String> getLocalPath(){
        List<String> localPath = new ArrayList<>();
        if(!headUrl.startsWith("http")){
            localPath.add(headUrl);
        }
        for(String url : proveImgUrls){
            if(!url.equals("+") && !url.startsWith("http")){
                localPath.add(url);
            }
        }
        return localPath;
    }

    /**
     * Expects httpPath in the order getLocalPath produced, with one URL per local entry. i starts
     * at 0; a local head image takes index 0, and each later local proof entry takes the next
     * index in place, leaving "+" and http entries untouched. Continuing the example, [U1, U2]
     * sets headUrl to U1 and the second proof entry to U2. A shorter httpPath makes get throw
     * IndexOutOfBoundsException.
     */
    public void replaceLocalPath(List<String> httpPath){
        int i = 0;
        if(!headUrl.startsWith("http")){
            headUrl = httpPath.get(0);
            i++;
        }
        int sumSize = proveImgUrls.size();
        for(int j = 0; j < sumSize; j++){
            String imgUrl = proveImgUrls.get(j);
            if(!imgUrl.equals("+") && !imgUrl.startsWith("http")){
                proveImgUrls.set(j, httpPath.get(i));
                i++;
            }
        }
    }

    /**
     * 检查certifiParam是否合格
     * @param act
     * @return
     */
    public boolean isHttpParamsOk(Activity act){
        // Stays false unless every check passes. Because of the else-if chain, only the first
        // empty field gets a toast, in the order name, head image, age, gender, homeland, live
        // place, address, phone, organization, introduction, proof images.
        boolean ok = false;
        if(TextUtils.isEmpty(this.name)){
            Toast.makeText(act, "请输入姓名", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(this.headUrl)){
            Toast.makeText(act, "请上传头像", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(this.age)){
            Toast.makeText(act, "请输入年龄", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(this.gender)){
            Toast.makeText(act, "请选择性别", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(this.homeLand)){
            Toast.makeText(act, "请选择故乡", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(this.livePlace)){
            Toast.makeText(act, "请选择现住地", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(this.homeAddres)){
            Toast.makeText(act, "请输入家庭地址", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(this.contactPhone)){
            Toast.makeText(act, "请输入联系电话", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(this.org)){
            Toast.makeText(act, "请输入所在组织", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(this.introduction)){
            Toast.makeText(act, "请输入情况介绍", Toast.LENGTH_SHORT).show();
        }else if(proveImgUrls.size() <= 1){   //除去last的‘＋’号
            Toast.makeText(act, "请至少提供一张证明图片", Toast.LENGTH_SHORT).show();
        }else{
            ok = true;
        }
        return ok;
    }
}
