/*
 * Builds a greenDAO schema of three entities and generates the DAO source files for it. main
 * declares each entity with an auto-increment long primary key followed by its columns, then hands
 * the schema to generateAll. generateAll makes sure the output folder exists and then runs
 * DaoGenerator to write the entity, DAO, DaoMaster and DaoSession classes under PACKAGE_NAME.
 */
package greendao;

import java.io.File;

import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

/**
 * 代码生成器：执行GreenDaoCreator可以重新生成数据库代码。
 * 以下内容修改后需要重新生成数据库代码：
 *     1、数据库结构修改；
 *     2、数据库名称修改或新增；
 *     3、生成文件夹，包名修改或新增；
 * 生成文件：XXXDao.java，DaoMaster.java，DaoSession.java文件
 */
public class GreenDaoCreator {

    // 数据库的版本号，用于升级；
    private final static int VERSION = 12;
    // 生成代码所在的包名
    private final static String PACKAGE_NAME = "com.teldevo.hi_life.data.db";
    // 自动生成代码的路径
    private final static String FILE_PATH = "app/src/main/java";

    public static void main(String arg[]) throws Exception {
        // 创建一个模式实例来定义架构：指定数据库版本号和自动生成代码的包路径
        Schema schema = new Schema(VERSION, PACKAGE_NAME);
        // 定义一个用于持久化的实体
        Entity first = schema.addEntity("DbReceiver");
        // addIdProperty creates a long id column, and this chain makes it the auto-incrementing
        // primary key; the other two entities repeat the same pattern.
        first.addIdProperty().primaryKey().autoincrement();
        // 添加属性到实体（属性名称）：
        first.addStringProperty("name");
        first.addStringProperty("phone");

        Entity logger = schema.addEntity("DbUploadLog");
        logger.addIdProperty().primaryKey().autoincrement();
        logger.addStringProperty("FunctionType");
        logger.addIntProperty("OPType");
        logger.addIntProperty("MsgIDX");
        logger.addStringProperty("DeviceID");
        logger.addStringProperty("Longitude");
        logger.addStringProperty("Latitude");

        Entity deleteuuid = schema.addEntity("DbNotificationDelete");
        deleteuuid.addIdProperty().primaryKey().autoincrement();
        deleteuuid.addIntProperty("IDX");

        // 生成代码
        generateAll(schema, FILE_PATH);
    }

    /**
     * 生成代码到指定路径
     *
     * @param schema schema
     * @param outDir 代码输出路径
     * @throws Exception 生成失败
     */
    private static void generateAll(Schema schema, String outDir) throws Exception {
        // 文件的生成路径 如果路径下没有文件夹 自动生成文件夹
        File dir = new File(outDir);
        // FILE_PATH is relative, so it resolves against the working directory. mkdir creates only
        // the last folder, which means app/src/main must already exist there.
        if (!dir.exists()) {
            dir.mkdir();
        }
        new DaoGenerator().generateAll(schema, outDir);
    }
}
