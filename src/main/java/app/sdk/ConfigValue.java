package app.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
支持string,map,bool并且可一列表嵌套的数据格式定义
*/
public class ConfigValue {

  public Map map = new HashMap<>();
  public boolean hasMap = false;

  public boolean boolValue = false;
  public boolean hasBool = false;

  public String stringValue = "";
  public boolean hasString = false;

  public List<ConfigValue> list = new ArrayList<>();


  public ConfigValue(){

  }

  public ConfigValue(String s){
    setString(s);
  }

  public ConfigValue(Map m){
    setMap(m);
  }

  public ConfigValue(boolean b){
    setBool(b);
  }

  public void setString(String s){
    this.hasString = true;
    this.stringValue = s;
  }

  public void setMap(Map m){
    this.hasMap = true;
    this.map = m;
  }

  public void setBool(boolean b){
    this.hasBool = true;
    this.boolValue = b;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("{");
    if(hasString){
      builder.append("String:");
      builder.append(stringValue);
      builder.append(",");
    }
    if(hasBool){
      builder.append("Bool:");
      builder.append(boolValue);
      builder.append(",");
    }
    if(hasMap){
      builder.append("Map:");
      builder.append(map.toString());
      builder.append(",");
    }
    builder.append("}");

    return builder.toString().replace(",}","}");
  }

}
