// Stand-in for the Elasticsearch server that ElasticSearchClient reaches over the transport
// protocol: a real Elasticsearch 5.6 node, run in this process, single-node, its transport on
// 127.0.0.1:9300 (or the given port) and HTTP off, cluster "elasticsearch", its data in a new
// temporary folder. 5.6 is the newest node that still allows several mapping types in an index and
// the _parent field, which the client's mappings and parent-child inserts use, and the 6.8
// transport client talks to it. Prints "listening on PORT" once the node is up; its data goes
// when it stops.
// Run: java -jar stubs/elasticsearch/target/elasticsearch-stand-in.jar [PORT]

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.apache.lucene.util.IOUtils;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.node.InternalSettingsPreparer;
import org.elasticsearch.node.Node;
import org.elasticsearch.transport.Netty4Plugin;

public class ElasticsearchStandIn {

    /** A node with the netty transport, which an embedded node does not load by itself. */
    private static class TransportNode extends Node {
        TransportNode(Settings settings) {
            super(InternalSettingsPreparer.prepareEnvironment(settings, null), Collections.singletonList(Netty4Plugin.class));
        }
    }

    public static void main(String[] args) throws Exception {
        String port = args.length > 0 ? args[0] : "9300";
        Path home = Files.createTempDirectory("elasticsearch-stand-in");
        Settings settings = Settings.builder()
                .put("path.home", home.toString())
                .put("cluster.name", "elasticsearch")
                .put("discovery.type", "single-node")
                .put("transport.type", "netty4")
                .put("network.host", "127.0.0.1")
                .put("transport.tcp.port", port)
                .put("http.enabled", false)
                .build();
        Node node = new TransportNode(settings).start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                node.close();
                IOUtils.rm(home);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }));
        System.out.println("listening on " + port);
        System.out.flush();
        // The node's threads do not keep the process alive.
        Thread.currentThread().join();
    }
}
