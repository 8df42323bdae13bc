/*
 * Holds one configuration value that can carry a string, a boolean and a map at once, each with a
 * has-flag recording whether its setter or constructor ran, plus a list of nested values; toString
 * prints only the flagged parts.
 */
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

  public ConfigValue(String value){
    setString(value);
  }

  public ConfigValue(Map map){
    setMap(map);
  }

  public ConfigValue(boolean value){
    setBool(value);
  }

  /**
   * Setters raise their own flag without clearing the others, so a value set as a string and then
   * as a bool reports both.
   */
  public void setString(String value){
    this.hasString = true;
    this.stringValue = value;
  }

  public void setMap(Map map){
    this.hasMap = true;
    this.map = map;
  }

  public void setBool(boolean value){
    this.hasBool = true;
    this.boolValue = value;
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

    // Drops the trailing separator: a string a plus bool true builds {String:a,Bool:true,} and
    // returns {String:a,Bool:true}; with no flags set the result is {}.
    return builder.toString().replace(",}","}");
  }

}
